package com.fc2.web.takemovies.luxortemple1;

/**
 * 毎日新聞ニュース: the Mainichi Shimbun.
 */
public class NewsMainichi extends NewsPage {

	@Override
	String url() {
		// NewsPage loads this on create; the tests expect mainichi. in it.
		return "https://mainichi.jp/";
	}

}
