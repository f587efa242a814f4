/*
 * Plain data holder with public fields only; online and live are stored as ints.
 */
package com.welbera.ekonkar.beanclasses;

public class LiveGurbanidetail {

    public String header;
    public String imageurl;
    public int online;
    public int live;
    public String availability;
    public String url;
    public String address;
    public String shabad_name;
}
