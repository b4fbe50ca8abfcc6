// Stand-in for Umeng share's ShareBoardConfig: the share board's look; the stand-in board has a single plain look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
}
