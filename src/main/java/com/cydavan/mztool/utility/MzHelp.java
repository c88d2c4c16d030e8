/*
 * Declares an empty class with no fields or methods.
 */
package com.cydavan.mztool.utility;

public class MzHelp {
}
