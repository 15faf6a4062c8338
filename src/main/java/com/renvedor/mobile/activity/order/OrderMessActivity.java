/*
 * Shows the price breakdown of one order: a total and one row per detail item, fetched from the
 * orders_id_price endpoint for the "id" value in the bundle given to the activity. action wires
 * the back button and the adapter and then calls getDatas, whose success callback fills total_text
 * and hands the detail list to MyAdapter.
 */
package com.renvedor.mobile.activity.order;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.OrdersIdPrice;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OrderMessActivity extends MyActivity {
    TextView total_text;
    ImageView back_image;
    RecyclerView mess_recycler;
    MyAdapter myAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_mess);
    }

    @Override
    protected void findId() {
        total_text  = (TextView) findViewById(R.id.total_text);
        back_image  = (ImageView) findViewById(R.id.back_image);
        mess_recycler  = (RecyclerView) findViewById(R.id.mess_recycler);
    }

    @Override
    protected void action() {
        // Sets the status bar color to R.color.text_black before the rest of the screen is wired.
        setStatusBar(R.color.text_black,false);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mess_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
        myAdapter = new MyAdapter();
        mess_recycler.setAdapter(myAdapter);
        getDatas();
    }
    class  MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
        List<OrdersIdPrice.detail> datas;
        MyAdapter(){
            datas = new ArrayList<>();
        }
        /**
         * Keeps the given list itself and redraws every row.
         */
        public void setDatas(List<OrdersIdPrice.detail> datas){
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           return  new MyHolder( LayoutInflater.from(OrderMessActivity.this).inflate(R.layout.order_mess_item_view,null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The last row hides item_view and every other row shows it; with 3 items, position 2
            // hides it and positions 0 and 1 show it. Both branches are set because holders are
            // reused.
            if (position == datas.size()-1){
                holder.item_view.setVisibility(View.GONE);
            }else {
                holder.item_view.setVisibility(View.VISIBLE);
            }
            holder.title_text.setText(datas.get(position).getName());
            holder.price_text.setText(datas.get(position).getMoney());
            // An empty description hides the hint line, and any other value is shown in it.
            if (!datas.get(position).getDesc().equals("")){
                holder.hint_text.setVisibility(View.VISIBLE);
                holder.hint_text.setText(datas.get(position).getDesc());
            }else {
                holder.hint_text.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
        class MyHolder extends RecyclerView.ViewHolder{
            View item_view;
            TextView title_text;
            TextView price_text;
            TextView hint_text;
           public MyHolder(View view){
               super(view);
               item_view = view.findViewById(R.id.item_view);
               title_text = (TextView) view.findViewById(R.id.title_text);
               price_text = (TextView) view.findViewById(R.id.price_text);
               hint_text = (TextView) view.findViewById(R.id.hint_text);
           }
        }
    }
    void getDatas(){
        // The request path is built from the "id" int taken from the activity's bundle through
        // getIn().
        new MyService(OrderMessActivity.this, Request.Method.GET, Url.getServiceUrl()+Url.orders_id_price(getIn().getInt("id")), null, null,false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int statusCode) {
                // The TypeToken keeps the generic type HTTPResult<OrdersIdPrice> so Gson can fill
                // the nested data object.
                HTTPResult<OrdersIdPrice> result= MyApplication.getMyGson().fromJson(data,new TypeToken<HTTPResult<OrdersIdPrice>>(){}.getType());
                  // The total and the rows are both set from the same response. A failed request,
                  // or a reply without data, leaves them unchanged.
                  if (result.getData() == null) {
                      return;
                  }
                  total_text.setText(result.getData().getTotal());
                  myAdapter.setDatas(result.getData().getDetail());
            }

            @Override
            public void onFailure(Throwable ex, String cacheData) {

            }
        };
    }
}
