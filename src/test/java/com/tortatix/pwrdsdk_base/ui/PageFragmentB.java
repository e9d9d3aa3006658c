/*
 * A PageFragment under its own class, so stack entries differ.
 */
package com.tortatix.pwrdsdk_base.ui;

public class PageFragmentB extends PageFragment {
}
