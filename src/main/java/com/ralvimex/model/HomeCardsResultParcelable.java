/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.ralvimex.model;

public class HomeCardsResultParcelable {
}
