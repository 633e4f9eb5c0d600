/*
 * Declares no fields or methods, so instances carry no state and compare by identity.
 */
package com.torvivex.hawa.entity;

public class Product {
}
