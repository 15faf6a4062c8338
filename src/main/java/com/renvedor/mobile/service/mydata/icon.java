/*
 * Groups four inner holder objects, home, store, shop and my, each keeping a clicked string and an
 * unclenched string behind plain getters and setters. The outer class exposes each holder through
 * its own getter and setter, and it declares Parcelable with its own CREATOR.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class icon implements Parcelable {

    /**
     * Each field shares its name with its type. Java keeps types and variables in separate
     * namespaces, so declarations like home home compile. Inside this class, though, a bare name
     * such as home used in an expression means the field, not the type.
     */
    home home;
    store store;
    shop shop;
    my my;


    protected icon(Parcel in) {
    }

    public static final Creator<icon> CREATOR = new Creator<icon>() {
        @Override
        public icon createFromParcel(Parcel in) {
            return new icon(in);
        }

        @Override
        public icon[] newArray(int size) {
            return new icon[size];
        }
    };

    public home getHome() {
        return home;
    }

    public void setHome(home home) {
        this.home = home;
    }

    public store getStore() {
        return store;
    }

    public void setStore(store store) {
        this.store = store;
    }

    public shop getShop() {
        return shop;
    }

    public void setShop(shop shop) {
        this.shop = shop;
    }

    public my getMy() {
        return my;
    }

    public void setMy(my my) {
        this.my = my;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * This is an inner, non-static class, so creating one needs an icon instance, written as
     * outer.new home().
     */
    public class  home{
        String clicked ;
        String unclenched ;

        public String getUnclenched() {
            return unclenched;
        }

        public void setUnclenched(String unclenched) {
            this.unclenched = unclenched;
        }


        public String getClicked() {
            return clicked;
        }

        public void setClicked(String clicked) {
            this.clicked = clicked;
        }
    }
    /**
     * Same two-string shape as home, and also inner, so it needs an enclosing icon.
     */
    public class  store{
        String clicked ;
        String unclenched ;

        public String getUnclenched() {
            return unclenched;
        }

        public void setUnclenched(String unclenched) {
            this.unclenched = unclenched;
        }

        public String getClicked() {
            return clicked;
        }

        public void setClicked(String clicked) {
            this.clicked = clicked;
        }
    }

    /**
     * Same two-string shape as home, and also inner, so it needs an enclosing icon.
     */
    public class  shop{
        String clicked ;
        String unclenched ;

        public String getUnclenched() {
            return unclenched;
        }

        public void setUnclenched(String unclenched) {
            this.unclenched = unclenched;
        }

        public String getClicked() {
            return clicked;
        }

        public void setClicked(String clicked) {
            this.clicked = clicked;
        }
    }
    /**
     * Same two-string shape as home, and also inner, so it needs an enclosing icon.
     */
    public class  my{
        String clicked ;
        String unclenched ;

        public String getUnclenched() {
            return unclenched;
        }

        public void setUnclenched(String unclenched) {
            this.unclenched = unclenched;
        }


        public String getClicked() {
            return clicked;
        }

        public void setClicked(String clicked) {
            this.clicked = clicked;
        }
    }
}
