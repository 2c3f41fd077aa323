/*
 * Plain empty class that neither extends an activity nor declares members.
 */
package com.calmezo.fakevideocall.prank;

public class ComposeSmsActivity  {
}
