package com.beltato.supersdk.helper;

/**
 * The helper view DialogManager2 can hold; this build shows none.
 */
public class HelperComponent {
}
