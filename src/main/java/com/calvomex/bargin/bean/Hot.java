/*
 * Empty bean type with no fields or methods declared.
 */
package com.calvomex.bargin.bean;

public class Hot {
}
