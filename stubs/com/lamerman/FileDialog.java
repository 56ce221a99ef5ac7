/* Stand-in for the FileDialog library activity: browses folders and returns a chosen file or folder path. */
package com.lamerman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileDialog extends Activity {

	/** Folder to start in (String). */
	public static final String START_PATH = "START_PATH";
	/** true offers a button that takes the folder shown (boolean). */
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	/** File endings without dot that are offered (String[]); none means all files. */
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	/** Absolute path of the chosen file or folder in the result. */
	public static final String RESULT_PATH = "RESULT_PATH";

	private String[] formatFilter;
	private File currentDir;
	private final List<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView pathText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back without a choice gives RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		String startPath = intent.getStringExtra(START_PATH);
		boolean canSelectDir = intent.getBooleanExtra(CAN_SELECT_DIR, false);
		formatFilter = intent.getStringArrayExtra(FORMAT_FILTER);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		pathText = new TextView(this);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		pathText.setPadding(padding, padding, padding, padding);
		layout.addView(pathText);

		if (canSelectDir) {
			Button selectButton = new Button(this);
			selectButton.setText("Ordner wählen");
			selectButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finishWith(currentDir);
				}
			});
			layout.addView(selectButton);
		}

		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					finishWith(file);
				}
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(layout);

		// A missing start folder falls back to its nearest existing parent.
		File dir = new File(startPath == null ? "/" : startPath);
		while (dir != null && !dir.isDirectory()) {
			dir = dir.getParentFile();
		}
		showDir(dir == null ? new File("/") : dir);
	}

	/** Lists ".." (if there is a parent), the sub-folders and the offered files of dir. */
	private void showDir(File dir) {
		currentDir = dir;
		pathText.setText(dir.getAbsolutePath());

		List<File> dirs = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					dirs.add(child);
				} else if (isOffered(child)) {
					files.add(child);
				}
			}
		}
		Comparator<File> byName = new Comparator<File>() {
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		};
		Collections.sort(dirs, byName);
		Collections.sort(files, byName);

		entries.clear();
		adapter.clear();
		File parent = dir.getParentFile();
		if (parent != null) {
			entries.add(parent);
			adapter.add("..");
		}
		for (File d : dirs) {
			entries.add(d);
			adapter.add(d.getName() + "/");
		}
		for (File f : files) {
			entries.add(f);
			adapter.add(f.getName());
		}
		adapter.notifyDataSetChanged();
	}

	/** true if no filter is given or the ending after the last dot is in the filter. */
	private boolean isOffered(File file) {
		if (formatFilter == null || formatFilter.length == 0) {
			return true;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String ending = name.substring(dot + 1).toLowerCase(Locale.ROOT);
		for (String format : formatFilter) {
			if (format != null && format.toLowerCase(Locale.ROOT).equals(ending)) {
				return true;
			}
		}
		return false;
	}

	private void finishWith(File file) {
		Intent result = new Intent();
		result.putExtra(RESULT_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}
}
