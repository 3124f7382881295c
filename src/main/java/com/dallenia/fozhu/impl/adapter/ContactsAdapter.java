/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.dallenia.fozhu.impl.adapter;

public class ContactsAdapter {
}
