/*
 * Shows a radio list of types, checks the one whose index arrives in the "TypeNumber" extra, and
 * returns the chosen index and label with result code 2. Options sit at even child positions of
 * the RadioGroup, so option n is child 2n and odd children are skipped.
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

public class SelectTypeActivity extends BaseActivity {

    private RadioGroup typeGroup;
    private ImageView sureImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);

        initView();
        initEvent();

    }

    private void initView(){

        typeGroup = findViewById(R.id.type_group);
        sureImage = findViewById(R.id.type_sure_image);

    }

    private void initEvent(){

        Intent intent = getIntent();
        // A missing extra gives 0, the first option. Example: TypeNumber 2 checks child 4.
        int selectType = intent.getIntExtra("TypeNumber",0);
        RadioButton radioButton = (RadioButton) typeGroup.getChildAt(selectType*2);
        radioButton.setChecked(true);

        sureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a checked even child i, the result carries i/2 as "SelectNum" and the button
                // text as "name". Exceptions are printed and the loop continues.
                for(int i = 0; i < typeGroup.getChildCount(); i ++){
                    try {
                        if(i%2 == 0){
                            RadioButton radioButton = (RadioButton) typeGroup.getChildAt(i);
                            if(radioButton.isChecked()){
                                Intent intent = new Intent();
                                intent.putExtra("SelectNum",i/2);
                                intent.putExtra("name",radioButton.getText());
                                setResult(2,intent);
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
