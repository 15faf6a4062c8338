/*
 * A furniture style detail page: the title and description, one brand, the spaces furnished in
 * this style, and other styles as FuStyleListData summaries. The data nests as spaces, then the
 * goods in each space, then the tags on each goods. The ids sit at different levels and are not
 * all the same type.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A furniture style with its brand, its spaces and other styles.
 */
public class FuStyleData {
    String title;
    String desc;
    Brand brand;
    ArrayList<Space> space;
    /**
     * Uses the same summary type as a style list, so an entry's id can open another style page.
     */
    ArrayList<FuStyleListData> other;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Brand getBrand() {
        return brand;
    }

    public ArrayList<Space> getSpace() {
        return space;
    }

    public ArrayList<FuStyleListData> getOther() {
        return other;
    }

    public static class Brand {
        int id;
        String name;
        String icon;
        /**
         * An int count, unlike the price fields in this file, which are Strings.
         */
        int saleNum;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getSaleNum() {
            return saleNum;
        }
    }

    public static class Space {
        String name;
        String img;
        /**
         * The price is kept as text. Any arithmetic needs parsing first.
         */
        String price;
        ArrayList<SubGoods> subGoods;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }

        public ArrayList<SubGoods> getSubGoods() {
            return subGoods;
        }

        public static class SubGoods {
            /**
             * A String here, unlike the int ids elsewhere in this package. It must be converted
             * before it can be passed to Url.getGoods(int).
             */
            String goodsId;
            String title;
            String img;
            ArrayList<Tags> tags;

            public String getGoodsId() {
                return goodsId;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public ArrayList<Tags> getTags() {
                return tags;
            }

            /**
             * A tag carries only a display name, with no id.
             */
            public static class Tags {
                String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
