/*
 * Empty bean type with no fields, methods or constructors declared.
 */
package com.calvomex.bargin.bean;

public class Banner {
}
