/*
 * Shows a list of multiple-choice security questions loaded from the server and submits the chosen
 * answer, in one of two modes picked by the int extra "type". In mode 0 questions come from and
 * answers go to member/validate, and a successful reply's token is stored as the login token. In
 * mode 1 the same happens through member/nxphone for the "phone" extra, and the reply's identifier
 * is passed on to ConfirmPhoneActivity. Each load's success callback installs a MyAdapter whose
 * rows are a title, one row per option and a next-step button. The adapter keeps the single
 * selected option id, and its button sends it through setData or setNxphone according to the same
 * type extra.
 */
package com.renvedor.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.Identifier;
import com.renvedor.mobile.service.mydata.getToken;
import com.renvedor.mobile.service.mydata.validate;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterlocutionActivity extends MyActivity {
    /**
     * Set to the newest instance in onCreate and returned by getInterlocutionActivity; nothing in
     * this class clears it.
     */
    private static InterlocutionActivity interlocutionActivity;
    RecyclerView problem_recycler;
    /**
     * Becomes true once member/validate accepts an answer and the token has been stored; nothing
     * in this class reads it.
     */
    public boolean overtime=false;
    /**
     * Becomes true once the member/nxphone questions have loaded.
     */
    public boolean not_around=false;
    /**
     * Filled from the "phone" extra in mode 1, but both nxphone requests read the extra again
     * instead of this field.
     */
    public String phone=null;

    public static InterlocutionActivity getInterlocutionActivity() {
        return interlocutionActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interlocution);
        setActionBarTitle(0, R.mipmap.back_black, null, null, 0, 0, R.color.background, true);
        // The toolbar back arrow leaves through backIntent, the same path as the hardware back key
        // in onKeyDown.
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent(null);
            }
        });
        interlocutionActivity=this;
    }

    @Override
    protected void findId() {
        // action uses this field, so findId has to run before it.
        problem_recycler=findViewById(R.id.problem_recycler);


    }




    @Override
    protected void action() {
        // A 12dp divider in the background colour separates rows; under the staggered grid the
        // adapter makes the title and button rows full-span.
        problem_recycler.addItemDecoration(new ItemDivider().setDividerWidth(DensityUtil.dip2px(this,12)).setDividerColor(ContextCompat.getColor(this,R.color.background)));
        problem_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
        // A type other than 0 or 1 starts no request and leaves the list without an adapter.
        switch (getIn().getInt("type")){
            case 0:
                getData();
                break;
            case 1:
                phone=getIn().getString("phone");
                getNxphone();
                break;
        }

    }


    public void getData() {
      // The anonymous service is neither stored nor called again, and only onSuccess does any
      // work, so a failed request leaves the list empty with no message.
      new MyService(this,Request.Method.GET,Url.getServiceUrl()+"member/validate",null,null,false,null){

          @Override
          public void onSuccess(String response, int code) {
              // The TypeToken subclass keeps the validate type argument at runtime so Gson can
              // build HTTPResult<validate>; a raw HTTPResult class would lose it.
              HTTPResult<validate> datas= MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<validate>>(){}.getType());
              problem_recycler.setAdapter(new MyAdapter(datas.getData(),InterlocutionActivity.this));

          }

          @Override
          public void onFailure(Throwable e, String cacheData) {
          }

          @Override
          public void onHeaders(NetworkResponse response) {
          }

          @Override
          public void onStart(String cacheData) {
          }
      };
    }
    /**
     * answer is the selected option's server id, never -1 because the button checks it first; for
     * example id 7 is sent as the string "7".
     */
    void setData(int answer){
        Map<String,String> map=new HashMap<>();
        map.put("answer",""+answer);
        new MyService(this,Request.Method.POST,Url.getServiceUrl()+"member/validate",map,null,false,null){

            @Override
            public void onSuccess(String response, int code) {
                HTTPResult<getToken> datas= MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<getToken>>(){}.getType());
                // The token goes both into AllOnly and into UserInfo together with AllOnly's uid
                // before the screen closes.
                overtime=true;
                AllOnly.setToken(datas.getData().getToken());
                new UserInfo(InterlocutionActivity.this).setUserLoginInfo(datas.getData().getToken(),AllOnly.getUid());
                setToast(InterlocutionActivity.this,"验证成功");

                backIntent(null);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {
            }

            @Override
            public void onStart(String cacheData) {
            }
        };
    }
    /**
     * Mode 1 counterpart of getData: the phone extra goes in the parameter map and the reply is
     * read as the same validate type, so the same adapter renders it.
     */
    void getNxphone(){
        Map<String,String> map=new HashMap<>();
        map.put("phone",getIn().getString("phone"));
        new MyService(this,Request.Method.GET,Url.getServiceUrl()+"member/nxphone",map,null,false,null){

            @Override
            public void onSuccess(String response, int code) {
                HTTPResult<validate> datas= MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<validate>>(){}.getType());
                not_around=true;
                problem_recycler.setAdapter(new MyAdapter(datas.getData(),InterlocutionActivity.this));
            }

            @Override
            public void onFailure(Throwable e, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {
            }

            @Override
            public void onStart(String cacheData) {
            }
        };
    }
    /**
     * Sends both the phone extra and the chosen option id; the reply's identifier is handed to
     * ConfirmPhoneActivity with type 2, started under request code Key.CALL_BACK.
     */
    void setNxphone(int answer){
        Map<String,String> map=new HashMap<>();
        map.put("phone",getIn().getString("phone"));
        map.put("answer",""+answer);
        new MyService(this,Request.Method.POST,Url.getServiceUrl()+"member/nxphone",map,null,false,null){

            @Override
            public void onSuccess(String response, int code) {
                HTTPResult<Identifier> datas= MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<Identifier>>(){}.getType());
                Bundle bundle=new Bundle();
                bundle.putString("identifier",datas.getData().getIdentifier());
                bundle.putInt("type",2);
                setIntent(InterlocutionActivity.this,ConfirmPhoneActivity.class,bundle,Key.CALL_BACK);
                // backIntent runs right after starting ConfirmPhoneActivity, and again in
                // onActivityResult if that screen returns RESULT_OK.
                backIntent(null);

            }

            @Override
            public void onFailure(Throwable e, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {
            }

            @Override
            public void onStart(String cacheData) {
            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so an OK from any started screen sends this one back
        // too.
        if (resultCode==RESULT_OK){
            backIntent(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is skipped, so backIntent is the only back action;
        // other keys go to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK ){
            backIntent(null);
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Position 0 is the title, positions 1 to size-2 are options and the last position is the
     * button; answer holds the chosen option id, or -1 while none is chosen.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        List<validate.problem> datas;
        MyActivity activity;
        List<Boolean> booleans;
        int answer=-1;
        validate validate;

        MyAdapter(validate validate, MyActivity activity) {
            this.validate=validate;
            datas = validate.getProblem();
            // placeholders for the title row and the button row
            datas.add(null);
            // With three options datas becomes null, o1, o2, o3, null: size 5, title at 0, options
            // at 1 to 3, button at 4.
            datas.add(0, null);
            this.activity = activity;
            booleans=new ArrayList<>();
            // The option click handler sets booleans at every index below datas.size(), so
            // booleans must be at least as long as datas, placeholders included.
            for (int i=0;i<validate.getProblem().size();i++){
                booleans.add(false);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;

            // These three numbers must match the ones returned by getItemViewType and checked in
            // MyHolder.init.
            switch (viewType) {
                case 552:
                    view = LayoutInflater.from(activity).inflate(R.layout.title_text_view, null);
                    break;
                case 110:
                    view = LayoutInflater.from(activity).inflate(R.layout.button_view, null);
                    break;
                case 662:
                    view = LayoutInflater.from(activity).inflate(R.layout.validate_problem_item, null);
                    break;
            }

            return new MyHolder(view, viewType);
        }

        @Override
        public void onViewAttachedToWindow(MyHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Under a staggered grid, the first (title) and last (button) rows span every column
            // while option rows take one column each.
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(holder.getLayoutPosition() == datas.size() - 1
                 || holder.getLayoutPosition() == 0);
            }
        }

        @Override
        public void onBindViewHolder(MyHolder myHolder, final int position) {
           if (position == 0) {
                // The title row shows the question text from validate.getItem(), not an option.
                myHolder.title_text.setText(validate.getItem());

           } else if (datas.size() - 1 == position) {
               myHolder.new_button.setText(activity.getResources().getText(R.string.next_step));
               myHolder.new_button.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // -1 means no option has been tapped yet; the type extra picks which
                       // endpoint receives the answer, and other types send nothing.
                       if (answer!=-1){
                           switch (getIn().getInt("type")){
                               case 0:
                                   setData(answer);
                                   break;
                               case 1:
                                   setNxphone(answer);
                           }

                       }else {
                           activity.setToast(activity,"请选择你知道的答案");
                       }

                   }
               });
           } else {

               // position indexes datas and booleans directly; the title placeholder at 0 keeps
               // each option row aligned with its own flag.
               myHolder.content_text.setText(datas.get(position).getOption());
               if (booleans.get(position)){
                   myHolder.choice_image.setImageResource(R.mipmap.login_check);

               }else {
                   myHolder.choice_image.setImageResource(R.mipmap.login_uncheck);

               }
               myHolder.choice_linear.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Clearing every other flag makes the choice single-select: tapping
                       // position 2 leaves true only at index 2, and notifyDataSetChanged then
                       // redraws every check icon.
                       for (int i=0;i<datas.size();i++){
                           if (i==position){
                               booleans.set(i,true);
                               // The stored answer is the option's id from the server, not its row
                               // position.
                               answer=datas.get(position).getId();
                           }else {
                               booleans.set(i,false);
                           }


                       }
                       notifyDataSetChanged();

                   }
               });
           }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The boundary positions are checked first; with no options datas holds only the two
            // placeholders, giving a title at 0 and the button at 1.
            if (position == 0) {
                return 552;
            } else if (position == datas.size() - 1) {
                return 110;
            } else {
                return 662;
            }

        }

        /**
         * init looks up only the views of the holder's own view type and leaves the rest null, so
         * binding must use only the fields for that row's type.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            LinearLayout choice_linear;
            TextView title_text,content_text;
             ImageView choice_image;

            Button new_button;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView, viewType);
            }


            private void init(View v, int viewType) {
                switch (viewType) {
                    case 110:
                        new_button = v.findViewById(R.id.new_button);
                        break;
                    case 552:
                        title_text = v.findViewById(R.id.title_text);
                        break;
                    case 662:
                        choice_linear = v.findViewById(R.id.choice_linear);
                        content_text = v.findViewById(R.id.content_text);
                        choice_image = v.findViewById(R.id.choice_image);
                        break;

                }
            }

        }


    }

}
