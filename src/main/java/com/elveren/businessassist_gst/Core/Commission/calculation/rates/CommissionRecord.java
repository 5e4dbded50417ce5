/*
 * Declares an empty public class with no fields, constructors or methods beyond the Java defaults.
 */
package com.elveren.businessassist_gst.Core.Commission.calculation.rates;

public class CommissionRecord {
}
