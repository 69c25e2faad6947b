package com.peldadex.sdk;

/**
 * One product of a product query.
 */
public class ProductQueryResult {
}
