// Stand-in for the game engine's native side (the Cocos2d-x game's C++, not here): a Robolectric
// shadow, registered in robolectric.properties, that records what Java hands the game.
package briroza.games.core;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(BrirozaCoreActivity.class)
public class ShadowBrirozaCoreActivity extends ShadowActivity {
	public String no1PlayerName;
	public int no1PlayerScore;
	public String avatarPlayerId;
	public byte[] avatarData;

	@Implementation
	protected void setNo1PlayerInfo(String playerName, int playerScore) {
		no1PlayerName = playerName;
		no1PlayerScore = playerScore;
	}

	@Implementation
	protected void setNo1PlayerAvatarData(String playerId, byte[] avatarURI, int size) {
		avatarPlayerId = playerId;
		avatarData = Arrays.copyOf(avatarURI, size);
	}
}
