/*
 * Holds a static texture map that clear drops by nulling its reference.
 */
package com.game.hp.diamond.assets;

import com.badlogic.gdx.utils.IntMap;

public class TextureCache {
	
	private static IntMap textures;
	
	static void clear(){
		textures = null;
	}

}
