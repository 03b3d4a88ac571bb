package pridarel.games;

import com.pridarel.api.GameBaseActivity;

/**
 * 游戏主界面
 */
public class AppActivity extends GameBaseActivity {
}
