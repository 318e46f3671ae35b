package net.solrano;

import java.util.List;
import java.util.logging.Logger;

import com.yahoo.phil_work.BlockId;
import com.yahoo.phil_work.BlockIdList;

import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin that stops or filters creeper, TNT and ghast explosions in configured worlds.
 */
public class Solrano extends JavaPlugin
{
	/**
	 * Shares the server's "Minecraft" logger, so every message here is prefixed with acVersion by
	 * hand.
	 */
	public final static Logger		log = Logger.getLogger("Minecraft");
                                    
	private final SolranoEntityListener entListener = new SolranoEntityListener(this);
	
	public Server	srv = null;

	
	/* =========================
	 * Configuration values
	 * ========================= */
	public Boolean			nerfCreeper;
	public Boolean			nerfTNT;		//normal tnt
	public Integer			nerfDepth;		//explosions below this height are not nerfed
	public Boolean			nerfGhast;
	public Boolean			nerfWither;
	public Boolean			opsCanTNT;
	public Integer	        creeperYield;	//percentage item-drop for creeper explosions
	public BlockIdList		CreeperList;	//The list of block ids filtered on creeper explosions
	public BlockIdList		TNTList;		//The list of block ids filtered on TNT explosions
	public BlockIdList		FireballList;	//The list of block ids filtered on fireball explosions
	public BlockIdList		WitherList;		//The list of block ids filtered on wither explosions and block changes
	public BlockIdList		DragonList;		//The list of block ids filtered on dragon explosions and block changes
	public Boolean			blockWhitelist;	//is the above list a whitelist or black?
	public List<String>		nerfedWorlds;	//Worlds for which this plugin is active


		
	/* =========================
	 * STATIC strings
	 * ========================= */
	public static String			acVersion = "SolraNo v3.1.1";
	public static String			TNTListName = "tnt_list";
	public static String			CreeperListName = "creeper_list";
	public static String			FireballListName = "nerf_fireball.blocklist";
	public static String			WitherListName = "nerf_wither.blocklist";
	public static String			DragonListName = "nerf_dragon.blocklist";
	


	@Override
	public void onEnable() 
	{
		srv = this.getServer();
		log.info(acVersion + " - by Arvelle mod by Tamsin77");
		
		PluginManager pm = this.getServer().getPluginManager();
		
        // Register our events
        pm.registerEvents(this.entListener, this);

        /*
         * PARSE CONFIG:
         * Here we parse the config file for boolean flags or ints.
         * We also parse lists of values for the block ID's.
         */
        nerfCreeper = getConfig().getBoolean("nerf_creepers", true);
        nerfTNT = getConfig().getBoolean("nerf_tnt", true);
        nerfGhast = getConfig().getBoolean("nerf_ghasts", true);
        nerfWither = getConfig().getBoolean("nerf_withers", true);
        // Default -1 keeps each explosion's own yield. Values above 100 are clamped to 100;
        // negative values are kept and mean "not set".
        creeperYield = getConfig().getInt("creeper_yield", -1);
        if(creeperYield > 100)
        {
        	log.info(acVersion + "invalid value (" + creeperYield + ") for creeper_yield. Setting to 100");
        	creeperYield = 100;
        }
        // Creeper and TNT explosions with Y below this value are never cancelled. Ghast fireballs
        // ignore this depth.
        nerfDepth = getConfig().getInt("nerf_depth", 0);
        // True means only listed blocks are removed with our drops; false means every unlisted
        // block is.
        blockWhitelist = getConfig().getBoolean("block_whitelist", false);
        
        CreeperList = loadBlockList(CreeperListName);
        printList(CreeperListName, CreeperList);
        
        TNTList = loadBlockList(TNTListName);
        printList(TNTListName, TNTList);
        
        FireballList = loadBlockList(FireballListName);
        printList(FireballListName, FireballList);
        
        WitherList = loadBlockList(WitherListName);
        printList(WitherListName, WitherList);
        
        DragonList = loadBlockList(DragonListName);
        printList(DragonListName, DragonList);
        
        nerfedWorlds = getConfig().getStringList("nerfed_worlds");
        // With a missing or empty list, it falls back to "world" and "nether" and writes that
        // back, so saveConfig below persists it.
        if(nerfedWorlds.isEmpty())
        {
    		nerfedWorlds.add("world");
    		nerfedWorlds.add("nether");
    		getConfig().set("nerfed_worlds", nerfedWorlds);
        }
        
        saveConfig();
        log.info(acVersion + " - STARTED");
	}
	

    // Load a block list and return a list of BlockID objects on success. Null otherwise.
    private BlockIdList loadBlockList(String fieldName)
    {
		BlockIdList list = new BlockIdList(fieldName);
		try
		{
	        String[] finalArray = null;
			String stringList = getConfig().getString(fieldName, "");
	        stringList = stringList.trim();
	        finalArray = stringList.split(",");
	        
	        if(finalArray != null)
	        {
		        for(String element: finalArray)
		        {
		        	if(element.length() > 0)
		        		list.add(new BlockId(element));
		        }
	        }
	        else
	        {
				log.info(acVersion + "Empty " + fieldName);
	        	list.clear();
	        	list = null;
	        }
		}
		catch(Exception e)
		{
			log.warning(acVersion + "Wrong values for " + fieldName + "field");
			list.clear();
        	list = null;
		}
		
		return list;
    }
	
	/**
	 * Logs the list with a trailing comma, for example "tnt_list[2]: 1,4:2,". A null list only
	 * logs a warning.
	 */
	private void printList(String listName, List<BlockId> list)
	{
		String outStr = new String();
		if(list == null)
		{
			log.warning(acVersion + "- error loading " + listName + ":null value");
			return;
		}
        for(BlockId element: list)
        {
        	outStr += element + ",";
        }
		log.info(acVersion + " " + listName + "[" + list.size() + "]: " + outStr);
	}
	

	@Override
	public void onDisable()
	{
		log.info(acVersion + " - STOPPED");
	}
}
