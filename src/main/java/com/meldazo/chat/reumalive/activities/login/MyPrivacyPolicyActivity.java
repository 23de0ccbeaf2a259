/*
 * Shows the privacy policy text stored in the PRIVACY_POLICY backend constant and closes when the
 * back image is tapped.
 */
package com.meldazo.chat.reumalive.activities.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.system.MyLiveChat;

public class MyPrivacyPolicyActivity extends MyBaseActivity{

    private static final String BACKEND_EVENT_PRIVACY_POLICY = "PRIVACY_POLICY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_privacy_policy);

        TextView detailsText = (TextView) findViewById(R.id.my_details_text);
        MyLC_Constant c = MyLiveChat.dataManager.constantsManager.getConstant(BACKEND_EVENT_PRIVACY_POLICY);
        // If the constant is missing or its value is empty, the text view keeps whatever text the
        // layout gives it.
        if (c != null) {
            if (c.details.value != null && c.details.value.length() > 0) {
                // Line breaks arrive escaped as the two characters backslash and n; for example A,
                // backslash, n, B becomes two lines, A and B.
                detailsText.setText(c.details.value.replace("\\n", "\n"));
            }
        }

        ImageView b = (ImageView) findViewById(R.id.back_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
