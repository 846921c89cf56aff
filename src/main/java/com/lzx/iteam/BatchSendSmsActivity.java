/*
 * Shows a batch-SMS compose screen for a recipient list and message text passed in the launching
 * intent, then hands both to BatchSendSmsService and closes. parseIntent fills persons and the
 * initial text before the views are wired. The same persons list backs the summary line,
 * PersonsAdapter's rows and each row's delete button, so deletions change what send() passes on.
 * Contact names are looked up once per person and cached through the hasName flag. onChange is the
 * callback registered on cg.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.widget.ChatGroupLayout;
import com.lzx.iteam.widget.PersonVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchSendSmsActivity extends Activity implements ChatGroupLayout.OnChangeListener {

    private Button sendBT;
    /**
     * Initial message text from the TEXT_KEY extra, or empty when that extra is absent; copied
     * into the content field in onCreate.
     */
    private String textArea;
    private EditText contentET;
    private ChatGroupLayout cg;
    private ListView personsList;
    private PersonsAdapter adapter;
    /**
     * Recipients parsed from the NUMBERS_KEY extra, edited in place by row deletion and sent whole
     * to the service.
     */
    private ArrayList<PersonVO> persons = new ArrayList<PersonVO>();
    /**
     * Decoded once and set on every row's delete button rather than decoded per row; recycled in
     * onDestroy.
     */
    private Bitmap deleteIcon;
    
    public static final int SEND_PROGRESS = 0;
    public static final String TEXT_KEY = "text_key";
    /**
     * Its value is a JSON array string; parseIntent documents the format.
     */
    public static final String NUMBERS_KEY = "numbers";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.batch_send_sms);
        sendBT = (Button) findViewById(R.id.batch_send_sms_send);
        // sendBT must already be looked up here, because parseIntent enables it when a text extra
        // is present.
        parseIntent();
        
        // The summary shows the first person plus a count of the others. For example, 3 persons
        // give the first name followed by " +2"; a missing contact name falls back to the number.
        if (persons.size() > 0) {
            PersonVO first = persons.get(0);
            String firstName = ContactsDBReader.getContactNameByContactId(getContentResolver(), first.id);
            if (firstName == null) {
                firstName = first.number;
            }
            first.name = firstName;
            // Marks the name as resolved, so bindView does not query contacts again for this
            // person.
            first.hasName = 1;
            TextView tv = (TextView) findViewById(R.id.batch_send_sms_more);
            
            tv.setText(firstName +" +"+ (persons.size() -1));
        }
        
        contentET = (EditText) findViewById(R.id.batch_send_sms_content);
        // The text is set before the TextWatcher below is attached, so the watcher does not run
        // for it; the button's initial state comes from parseIntent.
        contentET.setText(textArea);
        // cg is read when the click happens, so it being assigned further down is fine.
        contentET.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                cg.setSelect(1);
            }  
        });
        contentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a completely empty field disables sending; text made only of spaces still
                // enables it.
                if (s.toString().equals("")) {
                    sendBT.setEnabled(false);
                } else {
                    sendBT.setEnabled(true);
                }
            }
        });
        cg = (ChatGroupLayout) findViewById(R.id.batchsms_container);
        cg.setListener(this);
        deleteIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.edit_contact_deleteh);
        personsList = (ListView) cg.findViewById(R.id.batchsms_persons_list);
        adapter = new PersonsAdapter();
        personsList.setAdapter(adapter);
        ImageView shadowIV = (ImageView) cg.findViewById(R.id.batchsms_shadow);
        // Left-to-right shadow whose alpha falls through 100, 80, 10 and 0 over four stops.
        GradientDrawable leftShadow = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                        Color.argb(100, 0, 0, 0),
                        Color.argb(80, 0, 0, 0),
                        Color.argb(10, 0, 0, 0),
                        Color.argb(0, 0, 0, 0) });
        leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowIV.setImageDrawable(leftShadow);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only on destroy because every visible row shares this bitmap.
        deleteIcon.recycle();
    }

    public void cancel(View view) {
        this.finish();
    }
    
    public void personsOperation(View view) {
        cg.setSelect(0);
    }

    public void send(View view) {
        // Disabled at once so a second tap cannot start another service request before finish()
        // runs.
        view.setEnabled(false);
        String content = contentET.getText().toString();
        Intent startService = new Intent(this, BatchSendSmsService.class);
        startService.putParcelableArrayListExtra("persons", persons);
        startService.putExtra("content", content);
        this.startService(startService);
        
        // 返回发送信息界面
        this.finish();
    }
    
    /**
     * Expects NUMBERS_KEY as a JSON array of one-key objects, each mapping a contact id to a
     * number. For example, [{"12":"5551234"}] yields one PersonVO with id 12 and number "5551234".
     */
    public void parseIntent() {
        Intent intent = getIntent();
        
        if (intent.hasExtra(TEXT_KEY)) {
            textArea = intent.getStringExtra(TEXT_KEY);
            sendBT.setEnabled(true);
        } else {
            textArea = "";
        }
        if (intent.hasExtra(NUMBERS_KEY)) {
            String arrStr = intent.getStringExtra(NUMBERS_KEY);
            try {
                JSONArray arr = new JSONArray(arrStr);
                for (int i = 0; i < arr.length(); i++) {
                    PersonVO pv = new PersonVO();
                    JSONObject obj = (JSONObject) arr.get(i);
                    Iterator<String> iterator =  obj.keys();
                    // Only the first key of each object is used; an object with no keys adds no
                    // person.
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        pv.id = Long.parseLong(key);
                        pv.number = obj.getString(key);
                        persons.add(pv);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
    }

    @Override
    public void onChange(int index) {
        // Index 1 refreshes the summary, which may be stale after deletions; any other index hides
        // the soft keyboard.
        if (index == 1) {
            TextView tv = (TextView) this.findViewById(R.id.batch_send_sms_more);
            if (persons.size() != 0) {

                // By now persons.get(0).name has been set, either in onCreate or by bindView.
                tv.setText(persons.get(0).name + "+" + (persons.size() -1));
            }
        } else {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im.isActive()) {
                im.hideSoftInputFromWindow(this.contentET.getWindowToken(), 0);            
            }          
        }
    }
    
    public class PersonsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when a person is removed.
            return (long)position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; its child views are
            // cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.batchsms_item, null);
                ViewHolder vh = new ViewHolder();
                vh.nameTV = (TextView) convertView.findViewById(R.id.batchsms_name);
                vh.numberTv = (TextView) convertView.findViewById(R.id.batchsms_number);
                vh.deleteBT = (ImageButton) convertView.findViewById(R.id.batchsms_delete);
                convertView.setTag(vh);
            }
            bindView(convertView, pos);
            return convertView;
        }
        
        /**
         * Resolves each person's display name on first bind, using the number when the contact has
         * no name, and wires the delete button for that row's position.
         */
        public void bindView(View convertView, final int pos) {
            PersonVO person = persons.get(pos);
            if (person.hasName == 0) {
                String name = ContactsDBReader.getContactNameByContactId(getContentResolver(), person.id);
                if (name == null) {
                    name = person.number;
                }
                person.name = name;
                person.hasName = 1;
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.nameTV.setText(person.name);
            vh.numberTv.setText(person.number);
            vh.deleteBT.setImageBitmap(deleteIcon);
            vh.deleteBT.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The last remaining recipient cannot be deleted; a toast explains this
                    // instead.
                    if (persons.size() == 1) {
                        // 至少要有一个
                        Toast.makeText(BatchSendSmsActivity.this, "至少有一个联系人", Toast.LENGTH_LONG).show();
                    } else {
                        // pos is the position captured when the row was bound;
                        // notifyDataSetChanged rebinds the rows, so the listeners pick up the
                        // shifted positions.
                        persons.remove(pos);
                        adapter.notifyDataSetChanged();                        
                    }
                }
            });
        }
    }
    
    /**
     * Holds a row's looked-up child views so bindView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView nameTV;
        TextView numberTv;
        ImageButton deleteBT;
    }
}
