package com.taltedex.weather.entities;

/**
 * One living index on the living-index manager (LivingManagerActivity): its name and today's
 * value, whether it is among the shown (subscribed) ones, and a remote icon if it has one. The
 * manager saves the list, in its order, as JSON.
 */
public class LivingItem {

    public String name;

    public String value;

    public boolean subscribed;

    public String iconUrl;
}
