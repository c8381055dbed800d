package com.pollfish.interfaces;

/** Stand-in for the Pollfish survey SDK (not served by any registry here): told when a survey is completed. */
public interface PollfishSurveyCompletedListener {
	void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice);
}
