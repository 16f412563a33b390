package briroza.games.RocketFrenzy;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
