/*
 * Shows a radio list of names, checks the one whose index arrives in the "Number" extra, and
 * returns the chosen index and label with result code 1. Options are read only from even child
 * positions of the RadioGroup, so option n is child 2n and odd children are skipped.
 */
package com.pelnelio.alarm_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.R;

public class SelectNameActivity extends BaseActivity {

    private RadioGroup nameGroup;
    private ImageView sureImage;
    private int nameNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_name);
        initView();
        initEvent();
    }

    private void initView(){

        nameGroup = findViewById(R.id.name_group);
        sureImage = findViewById(R.id.name_sure_image);

    }


    private void initEvent(){


        Intent intent = getIntent();
        // A missing extra gives 0, the first option. Example: Number 3 checks child 6.
        nameNum = intent.getIntExtra("Number",0);
        RadioButton radioButton = (RadioButton) nameGroup.getChildAt(nameNum*2);
        radioButton.setChecked(true);

        sureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For a checked child at even position i, index i/2 goes back as "SelectNum" and
                // its text as "name". The try/catch keeps a failing child from stopping the loop.
                for(int i = 0; i < nameGroup.getChildCount(); i ++){
                    try {
                        if(i%2 == 0){
                            RadioButton radioButton = (RadioButton) nameGroup.getChildAt(i);
                            if(radioButton.isChecked()){
                                Intent intent = new Intent();
                                intent.putExtra("SelectNum",i/2);
                                intent.putExtra("name",radioButton.getText());
                                setResult(1,intent);
                                finish();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }


}
