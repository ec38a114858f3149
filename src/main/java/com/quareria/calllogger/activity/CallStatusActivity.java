package com.quareria.calllogger.activity;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.provider.MessagesContract;

/** Class to determine the description of the current call. */
public class CallStatusActivity extends ListActivity implements View.OnClickListener, SimpleCursorAdapter.ViewBinder, AdapterView.OnItemClickListener {

    /**
     * Target for onClick and onBackPressed.
     */
    private ActionsFactory mActionsMediator;

    /**
     * -1 means no message has been chosen yet; it stays at -1 when the query finds no rows, and
     * that -1 is then sent on save.
     */
    private int mMessageId = -1;
    private int mColumnMessageId;

    private EditText mEditDescription;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_status);

        mActionsMediator = new ActionsFactory(this);

        mEditDescription = (EditText) findViewById(R.id.edit_call_status_description);

        // Set up button click listener
        findViewById(R.id.btn_call_status_save).setOnClickListener(this);

        // Create list of messages
        Cursor c = getContentResolver().query(MessagesContract.AUTHORITY, new String[]{
                "_id", "message_id", "text", "default_id"}, null, null, null);
        startManagingCursor(c);

        // Column index is looked up once and reused in setViewValue and onItemClick on the same
        // cursor layout.
        mColumnMessageId = c.getColumnIndex("message_id");

        // The initial selection is the default_id read from the first row.
        if (c.moveToFirst()) {
            int columnDefaultId = c.getColumnIndex("default_id");
            mMessageId = c.getInt(columnDefaultId);
        }

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_call_status, c, new String[]{
                "text"}, new int[]{R.id.btn_call_status});
        // The binder checks the radio button whose message_id equals mMessageId.
        adapter.setViewBinder(this);

        setListAdapter(adapter);

        getListView().setOnItemClickListener(this);

        adapter.notifyDataSetChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Update status, and finish
        mActionsMediator.startUpdateCallStatusMessageAction(mMessageId, mEditDescription.getText().toString());
        finish();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (view.getId() == R.id.btn_call_status) {
            ((RadioButton)view).setChecked(mMessageId == cursor.getInt(mColumnMessageId));
        }
        // Returns false so the adapter still binds the text into the button as usual.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Refreshing the adapter after a tap redraws every radio button, so only the tapped one
        // stays checked.
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        mMessageId = c.getInt(mColumnMessageId);
        ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {

        // Get the first item in the list, and send its default status
        if (getListAdapter().getCount() > 0) {
            // Backing out sends the first row's default id with a null description, whatever had
            // been selected.
            Cursor c = (Cursor) getListAdapter().getItem(0);
            int columnDefault = c.getColumnIndex("default_id");
            mActionsMediator.startUpdateCallStatusMessageAction(c.getInt(columnDefault), null);
        }
        super.onBackPressed();
    }
}
