package com.telbeto.telbeto;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.toolbox.JsonArrayRequest;

@RunWith(RobolectricTestRunner.class)
public class TelbeToTest extends AppHost {

	private int autoLogin(String query) throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.webservice_url)
				+ "/auto_login.php?method=auto_login&device_type=Android&device_token=t&" + query;
		final JSONArray[] answer = new JSONArray[1];
		TelbeTo.getInstance().addToRequestQueue(new JsonArrayRequest(url,
				response -> answer[0] = response, error -> answer[0] = new JSONArray()), Constant.tag_json_obj);
		waitFor(() -> answer[0] != null);
		return answer[0].getJSONObject(answer[0].length() - 1).getInt("success");
	}

	@Test
	public void autoLoginAnswersKnownFansAndStarsOnly() throws Exception {
		assertEquals(1, autoLogin("user_id=1"));
		assertEquals(1, autoLogin("star_id=11"));
		assertEquals(0, autoLogin("user_id=999"));
		assertEquals(0, autoLogin("star_id=1"));
	}
}
