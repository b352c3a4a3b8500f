/*
 * Edits a single text field and returns it to the caller. It reads the label ("Tag") and the
 * current text ("value") from the intent and uses the label both as the hint and as the key of the
 * result extra. The confirm button returns the text with result code 1 and finishes, and the
 * caller reads it by that key. QQ gets a number keyboard and the self-introduction is capped at 80
 * characters.
 */
package com.sky.good.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.view.CleanEditText;
import com.umeng.message.PushAgent;

public class MytestInfoActivity extends SwipeBackConsumerActivity {
    private final static int RESULTCODE1 = 1;
    private Button confirm_button;
    String tag_name, tagValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mytestinfo);

        PushAgent.getInstance(this).onAppStart();//友盟推送

        initToolbar();
        setToolbarTitle(R.string.str_userinfo);

        final CleanEditText editText = findViewById(R.id.tag_content);
        tag_name = getIntent().getStringExtra("Tag");
        tagValue = getIntent().getStringExtra("value");
        editText.setHint("请输入您的" + tag_name);
        // Expects a non-null "value" extra; an empty value leaves the field blank so only the hint
        // shows.
        if(!tagValue.isEmpty()){
            editText.setText(tagValue);
        }
        if("QQ：".equals(tag_name)){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if("自我介绍：".equals(tag_name)){
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(80)});
        }

        confirm_button = findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Example: for the label "QQ：" the text is stored under "QQ：", which
                // MytestActivity reads back with data.getStringExtra("QQ：").
                data.putExtra(tag_name, editText.getText().toString());
                setResult(RESULTCODE1, data);
                finish();
            }
        });

        // Toggles the soft keyboard 20 ms after creation, on this thread's looper.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 20);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
