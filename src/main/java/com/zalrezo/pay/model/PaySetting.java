package com.zalrezo.pay.model;

/**
 * The settings of a pay page. The pay page's address needs none of them.
 */
public class PaySetting {
}
