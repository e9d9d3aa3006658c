/*
 * A third PageFragment class, telling stack entries apart.
 */
package com.tortatix.pwrdsdk_base.ui;

public class PageFragmentC extends PageFragment {
}
