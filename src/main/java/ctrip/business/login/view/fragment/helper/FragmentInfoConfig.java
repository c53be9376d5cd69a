/*
 * Loads a table from a raw resource once per process and answers lookups by code from it. The
 * constructor reads the file line by line through FoundationContextHolder.context, so that context
 * must be set before the first getInstance call. A read error is printed and keeps whatever lines
 * were parsed before it.
 */
package ctrip.business.login.view.fragment.helper;

import ctrip.business.login.R;
import ctrip.business.login.model.FragmentInfoModel;
import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 跳转码与Fragment类名的对应，读自 raw/fragmentsinfoconfig（每行 "跳转码=类名"）
 */
public class FragmentInfoConfig {

	private static FragmentInfoConfig instance;
	private HashMap<String, FragmentInfoModel> fragmentInfoMap = new HashMap<String, FragmentInfoModel>();

	private FragmentInfoConfig() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					FoundationContextHolder.context.getResources().openRawResource(R.raw.fragmentsinfoconfig), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf('=');
				// A line such as "12 = Foo" gives key "12" and class "Foo". Lines with no '='
				// (index -1) or a leading '=' (index 0) are skipped.
				if (index > 0) {
					FragmentInfoModel model = new FragmentInfoModel(line.substring(0, index).trim());
					model.className = line.substring(index + 1).trim();
					// A later line with the same code replaces the earlier entry.
					fragmentInfoMap.put(model.id, model);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so two threads cannot both construct the instance and parse the file.
	 */
	public static synchronized FragmentInfoConfig getInstance() {
		if (instance == null) {
			instance = new FragmentInfoConfig();
		}
		return instance;
	}

	public FragmentInfoModel getFragmentInfoModel(String jumpCode) {
		return fragmentInfoMap.get(jumpCode);
	}
}
