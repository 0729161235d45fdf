/*
 * Declares an empty class with no fields or methods.
 */
package com.sellatro.customer.main;

public class PushReceivers {}
