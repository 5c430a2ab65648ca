package com.taltedex.weather.entities;

/**
 * An entry of the recommended-app list that App keeps.
 */
public class OrderedItem {
}
