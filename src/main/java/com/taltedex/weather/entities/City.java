/*
 * Plain city record that Gson reads and writes under the serialized names on its fields, and that
 * Java serialization can also carry. CityStorage uses its id as the map key when storing cities,
 * and overwrites its subscribed flag to match whichever set it saves the city into.
 */
package com.taltedex.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable{

    private static final long serialVersionUID = -2806662543472334559L;

    @SerializedName("id")
    private String id = "";

    @SerializedName("type")
    public int type;

    @SerializedName("name")
    private String name = "";

    @SerializedName("subhead")
    public String subhead;

    @SerializedName("subscribed")
    public boolean subscribed = true;

    @SerializedName("orders")
    public int orders = 0;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getSubhead() {
        return subhead;
    }

    public int getType() {
        return type;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrders() {
        return orders;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
