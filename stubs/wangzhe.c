/* 游戏原生库的替身：空库，供 MainActivity 加载 */
