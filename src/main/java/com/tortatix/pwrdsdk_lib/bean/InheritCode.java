package com.tortatix.pwrdsdk_lib.bean;

/**
 * Data of user/inherit/code/create: the migration code of an account.
 */
public class InheritCode {
}
