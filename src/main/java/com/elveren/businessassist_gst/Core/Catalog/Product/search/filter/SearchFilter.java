/*
 * An empty public class: no fields, no methods, only the default constructor.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.search.filter;

public class SearchFilter {
}
