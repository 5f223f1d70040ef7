package me.obteno.io.shared.onboarding;

/** A user's onboarding (tutorial) record as the server keeps it. */
public class TutorialStatus {
}
