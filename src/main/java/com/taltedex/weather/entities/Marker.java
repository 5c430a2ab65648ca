/*
 * Empty interface declaring no methods or constants; implementing it only adds a type.
 */
package com.taltedex.weather.entities;

public interface Marker {
}
