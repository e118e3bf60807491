/*
 * Opens the editor for one scene when the scenenID extra matches a stored scene, and otherwise
 * falls back to the full scene list.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.fragment.ConfigSceneFragment;
import com.renbenix.mainaplication.fragment.ScenesFragment;
import com.renbenix.mainapp.hong.R;

public class SceneActivity extends UmengActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		String scenenID = getIntent().getStringExtra("scenenID");

		ScenesDB db = new ScenesDB(this);
		Scenes sc = db.selectScene(scenenID);
		// A null result means no scene has that ID, so ScenesFragment is shown instead of the
		// editor.
		if (sc != null) {
			changeFragment(new ConfigSceneFragment(sc));
		} else {
			changeFragment(new ScenesFragment());
		}
	}
}
