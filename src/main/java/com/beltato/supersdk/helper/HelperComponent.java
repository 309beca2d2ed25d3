package com.beltato.supersdk.helper;

/**
 * The helper view DialogManager can hold; this build shows none.
 */
public class HelperComponent {
}
