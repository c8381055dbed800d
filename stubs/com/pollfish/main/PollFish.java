package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;

/**
 * Stand-in for the Pollfish survey SDK (not served by any registry here): initWith keeps the
 * params of the latest screen to set it up. No survey ever completes by itself: only a test's
 * call to surveyCompleted fires the kept completed listener.
 */
public final class PollFish {

	private static Params params;

	private PollFish() {
	}

	public static void initWith(Activity activity, Params params) {
		// Only keeps the params, unlike the SDK, which also starts looking for a survey.
		PollFish.params = params;
	}

	/** Completes a survey (for tests): fires the completed listener of the latest initWith. */
	public static void surveyCompleted(boolean playfulSurvey, int surveyPrice) {
		if (params != null && params.listener != null) {
			params.listener.onPollfishSurveyCompleted(playfulSurvey, surveyPrice);
		}
	}

	public static final class Params {
		String apiKey;
		PollfishSurveyCompletedListener listener;
		Position indicatorPosition;

		private Params() {
		}
	}

	public static class ParamsBuilder {
		private final Params params = new Params();

		public ParamsBuilder(String apiKey) {
			params.apiKey = apiKey;
		}

		public ParamsBuilder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
			params.listener = listener;
			return this;
		}

		public ParamsBuilder indicatorPosition(Position position) {
			params.indicatorPosition = position;
			return this;
		}

		public Params build() {
			return params;
		}
	}
}
