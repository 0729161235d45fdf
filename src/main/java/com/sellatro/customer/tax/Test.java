package com.sellatro.customer.tax;

// 早期的增值税画面，现与ValueAddedTax相同
public class Test extends ValueAddedTax {
}
