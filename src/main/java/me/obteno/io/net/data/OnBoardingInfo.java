package me.obteno.io.net.data;

import java.util.ArrayList;

import me.obteno.io.shared.onboarding.TutorialStatus;

/** The onboarding (tutorial) records of a user. */
public class OnBoardingInfo extends baseHead {
    public Body body;

    public static class Body {
        public ArrayList<TutorialStatus> clientTutorialInfoList;
    }
}
