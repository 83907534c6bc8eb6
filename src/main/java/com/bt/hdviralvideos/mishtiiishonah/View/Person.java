package com.bt.hdviralvideos.mishtiiishonah.View;

/**
 * CategoriesActivity holds a list of these and never uses it.
 */
public class Person {
}
