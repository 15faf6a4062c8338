/*
 * Bundles the sections of one HomeListData payload, five typed lists and a single brand object,
 * and moves them through a Parcel as one unit. The parcel constructor reads them in the order
 * writeToParcel writes them: banner, nav, activity, packages, brand, then match. A new field must
 * go at the same position on both sides.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeAllClass implements Parcelable {

    ArrayList<banner> banner_2;
    ArrayList<nav> nav_2;
    ArrayList<activity> activity_2;
    ArrayList<packages> packages_2;
    brand brand;
    ArrayList<match> match_2;

    protected HomeAllClass(Parcel in) {
        banner_2 = in.createTypedArrayList(banner.CREATOR);
        nav_2 = in.createTypedArrayList(nav.CREATOR);
        activity_2 = in.createTypedArrayList(activity.CREATOR);
        packages_2 = in.createTypedArrayList(packages.CREATOR);
        // readParcelable needs a class loader that can resolve the class name writeParcelable
        // stored, so it is given the brand class's loader. A null brand is written and read back
        // as null.
        brand = in.readParcelable(brand.class.getClassLoader());
        match_2 = in.createTypedArrayList(match.CREATOR);
    }

    public ArrayList<banner> getBanner() {
        return banner_2;
    }

    public void setBanner(ArrayList<banner> banner_2) {
        this.banner_2 = banner_2;
    }

    public ArrayList<nav> getNav() {
        return nav_2;
    }

    public void setNav(ArrayList<nav> nav_2) {
        this.nav_2 = nav_2;
    }

    public ArrayList<activity> getActivity() {
        return activity_2;
    }

    public void setActivity(ArrayList<activity> activity_2) {
        this.activity_2 = activity_2;
    }

    public ArrayList<packages> getPackages() {
        return packages_2;
    }

    public void setPackages(ArrayList<packages> packages_2) {
        this.packages_2 = packages_2;
    }

    public brand getBrand() {
        return this.brand;
    }

    public void setBrand(brand brand) {
        this.brand = brand;
    }

    public ArrayList<match> getMatch() {
        return match_2;
    }

    public void setMatch(ArrayList<match> match_2) {
        this.match_2 = match_2;
    }

    public static final Creator<HomeAllClass> CREATOR = new Creator<HomeAllClass>() {
        @Override
        public HomeAllClass createFromParcel(Parcel in) {
            return new HomeAllClass(in);
        }

        @Override
        public HomeAllClass[] newArray(int size) {
            return new HomeAllClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The lists store no class names and depend on each element type's CREATOR when read back,
        // while brand goes through writeParcelable, which stores its class name.
        parcel.writeTypedList(banner_2);
        parcel.writeTypedList(nav_2);
        parcel.writeTypedList(activity_2);
        parcel.writeTypedList(packages_2);
        parcel.writeParcelable(brand, i);
        parcel.writeTypedList(match_2);
    }
}
