/*
 * Checks only that an account was typed, passes it on as usr_username and waits for the second
 * step's result. The second step returns 111 only after the password is changed, so both screens
 * close together.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wkevolve.act.R;

/**
 * Forgotten password, first step: the account (user name or bound mobile), then
 * ForgetChangePasswordActivity sets the new password; this closes when that succeeds (111).
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private EditText edit_name;
	private TextView t_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_layout);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		edit_name = (EditText) findViewById(R.id.edit_name);
		t_next = (TextView) findViewById(R.id.t_next);
		t_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.t_next:
			String name = edit_name.getText().toString();
			// Only an empty field is rejected; spaces alone pass.
			if (name.equals("")) {
				Toast.makeText(this, getString(R.string.yonghumingbunengweikong), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ForgetChangePasswordActivity.class);
				intent.putExtra("usr_username", name);
				// Request code 111 is what onActivityResult checks for.
				startActivityForResult(intent, 111);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as coming back with the back button, keeps this screen open to
		// try again.
		if (requestCode == 111 && resultCode == 111)
			finish();
	}
}
