/*
 * Shows a clue-report form whose eight field labels come from a JSON asset and which gathers a
 * reporter's details and report text. initialize reads the asset into cluesJson and fills the
 * labels from its "userbean" object. It then wires the submit button and the sex radio group. The
 * radio listener writes the sex field, which the submit handler reads when it builds a JSONObject
 * from the inputs. Submitting requires a non-blank title and content; otherwise a toast is shown.
 */
package com.miberen.activity.reportpolice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class CluesReport extends BaseActivity {

    private RadioGroup radioGroup_sex;
    private RadioButton radioBtn1;

    private Button commit;
    private String sex;
    private EditText name, phone;
    private EditText title, content;
    private String[] fieldValues;
    public String cluesJson = "";
    private TextView[] labelViews;

    @Override
    protected void initialize() {
        setTopTitle("线索举报");
        radioBtn1 = (RadioButton) findViewById(R.id.radioBtn1);
        // Sized to match the eight keys T0..T7 read in the loop below.
        fieldValues = new String[8];
        String strFileName = "clues.txt";
        try {
            InputStream in = getResources().getAssets().open(strFileName);
            // The buffer is sized from available() and filled by a single read; if the asset is
            // missing, cluesJson stays "" and the JSON parse below throws.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            cluesJson = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject(cluesJson);
            JSONObject jsonObj = json.getJSONObject("userbean");
            labelViews = new TextView[8];
            // labels T0..T7 are laid out with consecutive view ids
            for (int i = 0; i <= 7; i++) {
                labelViews[i] = (TextView) findViewById(R.id.TJ1 + i);
                String key = "T" + i;
                // getString throws on the first missing key, and the catch below ends the loop
                // there. For example, if T3 is absent, labels 0 to 2 are set and labels 3 to 7
                // keep their layout text.
                fieldValues[i] = jsonObj.getString(key);
                labelViews[i].setText(fieldValues[i]);
            }

        } catch (Exception e) {

        }
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        content = (EditText) findViewById(R.id.content);
        title = (EditText) findViewById(R.id.title);

        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes whitespace-only input count as empty, so a title of "   " is rejected
                // like an empty one.
                if (!content.getText().toString().trim().isEmpty() && !title.getText().toString().trim().isEmpty()) {
                    JSONObject contents = new JSONObject();
                    try {
                        // When getText returns null, a placeholder string is stored so the "name"
                        // key is still present; the phone check below does the same.
                        if (null != name.getText()) {
                            contents.put("name", name.getText().toString());
                        } else {
                            contents.put("name", "未填写");
                        }

                        if (null != phone.getText()) {
                            contents.put("phone", phone.getText().toString());
                        } else {
                            contents.put("phone", "未填写");
                        }

                        // sex stays null until a radio button is checked, and org.json's put with
                        // a null value removes the key rather than storing null.
                        contents.put("Sex", sex);
                        contents.put("title", title.getText().toString());
                        contents.put("content", content.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CluesReport.this, "标题跟内容必须填写！", Toast.LENGTH_LONG).show();
                }

            }
        });

        radioGroup_sex = (RadioGroup) findViewById(R.id.radioGroup_sex);
        radioGroup_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radioBtn1 is matched through its view id and radioBtn2 through its resource id.
                // Any other checked id leaves sex unchanged.
                if (checkedId == radioBtn1.getId()) {
                    sex = "男";
                } else if (checkedId == R.id.radioBtn2) {
                    sex = "女";
                }
            }
        });
    }

    @Override
    protected View getContentView() {
        return inflateView(R.layout.clues_report, null);
    }
}
