/*
 * Launches a player whose feet are two blocks above a sign whose first line matches the configured
 * prefix. The sign's lines set the launch speed, fall protection and a sound. The class also
 * guards such signs against creation and breaking by players without permission. onPlayerMove
 * reads the sign on each move event, parses it with getDouble and isInteger, and may filter by the
 * BlocksPropulsion_blocks list and by per-block permissions. onPlayerMove adds names to the shared
 * noFallDamage list, and onEntityDamage removes them while cancelling the next fall.
 * onPlayerCommand intercepts /bp reload before command dispatch.
 */
package fr.CalraRa.BlocksPropulsion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;

@SuppressWarnings("deprecation")
public class BlocksPropulsion implements Listener{

	/**
	 * getConfig is called afresh in every check rather than cached here, so values loaded by a
	 * reload apply on the next event.
	 */
	Plugin plugin;
	public BlocksPropulsion(BlocksPropulsionMain main) {
		this.plugin = main;
	}
	
	/**
	 * Names of players launched from a sign whose third line is "true"; an entry stays until that
	 * player's next fall damage event, which removes it.
	 */
	ArrayList<String> noFallDamage = new ArrayList<String>();
	
	/**
	 * Runs for every movement, head turns included, so the player is relaunched on each call while
	 * they stay over the sign. The four branches differ only in gating. With
	 * Use_any_blocks_for_jump true, any block above the sign works. Otherwise the feet block or
	 * the block under it must match a BlocksPropulsion_blocks entry. Players without bp.use also
	 * need a bp.use.<MATERIAL>:<data> node for that block.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if(p.hasPermission("bp.use")) {
			if(plugin.getConfig().getBoolean("Use_any_blocks_for_jump")) {
				// The sign sits two blocks below the player's location, one block under the block
				// they stand on; these three materials are checked as sign types.
				if(p.getLocation().subtract(0, 2, 0).getBlock() != null && (p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN_POST || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.WALL_SIGN)) {
					// The cast is reached only after the type check, since a non-sign block state
					// is not a Sign.
					Sign sign = (Sign)p.getLocation().subtract(0, 2, 0).getBlock().getState();
					String line1 = sign.getLine(0);
					// Spaces are stripped so "1.5, 0.8" parses like "1.5,0.8"; the third line
					// keeps its spaces and must equal "true" ignoring case.
					String line2 = sign.getLine(1).replaceAll(" ", "");
					String line3 = sign.getLine(2);
					String line4 = sign.getLine(3).replaceAll(" ", "");
					// Only signs whose first line equals the configured prefix, ignoring case,
					// launch; onSignChange rewrites that line to the prefix's exact text.
					if(line1.equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
						if(!line2.isEmpty()) {
							List<Double> doubles = getDouble(line2);
							// The look direction is scaled by the first number and its Y replaced
							// by the second. Looking level with "2,1" gives horizontal speed 2 and
							// upward speed 1, while looking down still gives Y of 1.
							p.setVelocity(p.getLocation().getDirection().multiply(doubles.get(0)).setY(doubles.get(1)));
						}
						// An empty second line uses the same 0.75/0.75 values getDouble returns
						// for bad input.
						if(line2.isEmpty()) {
							p.setVelocity(p.getLocation().getDirection().multiply(0.75).setY(0.75));

						}
						if(!line3.isEmpty() && line3.equalsIgnoreCase("true")) {
							// The contains check keeps one entry per name, since a single fall
							// damage event removes only one occurrence.
							if(!noFallDamage.contains(p.getName())) {
								noFallDamage.add(p.getName());
							}
						}
						if(!line4.isEmpty()) {
							// The fourth line reads "NAME,pitch"; spaces were stripped above, so a
							// sound name must be written with its underscores.
							String[] argsline4 = line4.split(",");
							for(Sound sound : Sound.values()) {
								// The name is compared with each constant, so a mistyped sound
								// line plays nothing. The loop over all values matches at most one
								// constant, so the sound plays once.
								if(sound.name().equals(argsline4[0].toUpperCase().replaceAll(" ", "_"))) {
									// An integer second part becomes the pitch, while a missing or
									// non-integer one falls back to pitch 2; the volume is fixed
									// at 1.
									if(argsline4.length != 1) {
										if(isInteger(argsline4[1])) {
											p.playSound(p.getLocation(), sound, 1, Integer.parseInt(argsline4[1]));
										}else {
											p.playSound(p.getLocation(), sound, 1, 2);
										}
									}else {
										p.playSound(p.getLocation(), sound, 1, 2);
									}
								}
							}
						}
					}
					
				}
			}else {
				// Each BlocksPropulsion_blocks entry is "MATERIAL:data" and matches when the feet
				// block or the block beneath has that material and data value.
				if(p.getLocation().subtract(0, 2, 0).getBlock() != null && (p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN_POST || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.WALL_SIGN)) {
					if(!plugin.getConfig().getStringList("BlocksPropulsion_blocks").isEmpty()) {
						// If several entries match, the launch and sound run once per matching
						// entry within this one event.
						for(String block : plugin.getConfig().getStringList("BlocksPropulsion_blocks")) {
							String[] args = block.split(":");
							if((Material.getMaterial(args[0]) == p.getLocation().getBlock().getType() && Integer.parseInt(args[1]) == p.getLocation().getBlock().getData()) || (Material.getMaterial(args[0]) == p.getLocation().subtract(0, 1, 0).getBlock().getType() && Integer.parseInt(args[1]) == p.getLocation().subtract(0, 1, 0).getBlock().getData())) {
								Sign sign = (Sign)p.getLocation().subtract(0, 2, 0).getBlock().getState();
								String line1 = sign.getLine(0);
								String line2 = sign.getLine(1).replaceAll(" ", "");
								String line3 = sign.getLine(2);
								String line4 = sign.getLine(3).replaceAll(" ", "");
								if(line1.equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
									if(!line2.isEmpty()) {
										List<Double> doubles = getDouble(line2);
										p.setVelocity(p.getLocation().getDirection().multiply(doubles.get(0)).setY(doubles.get(1)));
									}
									if(line2.isEmpty()) {
										p.setVelocity(p.getLocation().getDirection().multiply(0.75).setY(0.75));

									}
									if(!line3.isEmpty() && line3.equalsIgnoreCase("true")) {
										if(!noFallDamage.contains(p.getName())) {
											noFallDamage.add(p.getName());
										}
									}
									if(!line4.isEmpty()) {
										String[] argsline4 = line4.split(",");
										for(Sound sound : Sound.values()) {
											if(sound.name().equals(argsline4[0].toUpperCase().replaceAll(" ", "_"))) {
												if(argsline4.length != 1) {
													if(isInteger(argsline4[1])) {
														p.playSound(p.getLocation(), sound, 1, Integer.parseInt(argsline4[1]));
													}else {
														p.playSound(p.getLocation(), sound, 1, 2);
													}
												}else {
													p.playSound(p.getLocation(), sound, 1, 2);
												}
											}
										}
									}
								}	
							}
						}
					}				
				}
			}
		}else {
			// Players without bp.use need a node built from the actual block, e.g. standing on
			// STONE with data 0 needs bp.use.STONE:0 or the node for the block underneath.
			if(plugin.getConfig().getBoolean("Use_any_blocks_for_jump")) {
				if(p.getLocation().subtract(0, 2, 0).getBlock() != null && (p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN_POST || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.WALL_SIGN)) {
					if(p.hasPermission("bp.use."+p.getLocation().getBlock().getType().toString()+":"+p.getLocation().getBlock().getData()) || p.hasPermission("bp.use."+p.getLocation().subtract(0, 1, 0).getBlock().getType().toString()+":"+p.getLocation().subtract(0, 1, 0).getBlock().getData())) {
						Sign sign = (Sign)p.getLocation().subtract(0, 2, 0).getBlock().getState();
						String line1 = sign.getLine(0);
						String line2 = sign.getLine(1).replaceAll(" ", "");
						String line3 = sign.getLine(2);
						String line4 = sign.getLine(3).replaceAll(" ", "");
						if(line1.equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
							if(!line2.isEmpty()) {
								List<Double> doubles = getDouble(line2);
								p.setVelocity(p.getLocation().getDirection().multiply(doubles.get(0)).setY(doubles.get(1)));
							}
							if(line2.isEmpty()) {
								p.setVelocity(p.getLocation().getDirection().multiply(0.75).setY(0.75));

							}
							if(!line3.isEmpty() && line3.equalsIgnoreCase("true")) {
								if(!noFallDamage.contains(p.getName())) {
									noFallDamage.add(p.getName());
								}
							}
							if(!line4.isEmpty()) {
								String[] argsline4 = line4.split(",");
								for(Sound sound : Sound.values()) {
									if(sound.name().equals(argsline4[0].toUpperCase().replaceAll(" ", "_"))) {
										if(argsline4.length != 1) {
											if(isInteger(argsline4[1])) {
												p.playSound(p.getLocation(), sound, 1, Integer.parseInt(argsline4[1]));
											}else {
												p.playSound(p.getLocation(), sound, 1, 2);
											}
										}else {
											p.playSound(p.getLocation(), sound, 1, 2);
										}
									}
								}
							}
						}
					}
				}
			}else {
				if(p.getLocation().subtract(0, 2, 0).getBlock() != null && (p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.SIGN_POST || p.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.WALL_SIGN)) {
					if(!plugin.getConfig().getStringList("BlocksPropulsion_blocks").isEmpty()) {
						for(String block : plugin.getConfig().getStringList("BlocksPropulsion_blocks")) {
							String[] args = block.split(":");
							if((Material.getMaterial(args[0]) == p.getLocation().getBlock().getType() && Integer.parseInt(args[1]) == p.getLocation().getBlock().getData()) || (Material.getMaterial(args[0]) == p.getLocation().subtract(0, 1, 0).getBlock().getType() && Integer.parseInt(args[1]) == p.getLocation().subtract(0, 1, 0).getBlock().getData())) {
								// This node is built from the config entry text as written, so the
								// permission must use the same spelling.
								if(p.hasPermission("bp.use."+args[0]+":"+args[1])) {
									Sign sign = (Sign)p.getLocation().subtract(0, 2, 0).getBlock().getState();
									String line1 = sign.getLine(0);
									String line2 = sign.getLine(1).replaceAll(" ", "");
									String line3 = sign.getLine(2);
									String line4 = sign.getLine(3).replaceAll(" ", "");
									if(line1.equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
										if(!line2.isEmpty()) {
											List<Double> doubles = getDouble(line2);
											p.setVelocity(p.getLocation().getDirection().multiply(doubles.get(0)).setY(doubles.get(1)));
										}
										if(line2.isEmpty()) {
											p.setVelocity(p.getLocation().getDirection().multiply(0.75).setY(0.75));

										}
										if(!line3.isEmpty() && line3.equalsIgnoreCase("true")) {
											if(!noFallDamage.contains(p.getName())) {
												noFallDamage.add(p.getName());
											}
										}
										if(!line4.isEmpty()) {
											String[] argsline4 = line4.split(",");
											for(Sound sound : Sound.values()) {
												if(sound.name().equals(argsline4[0].toUpperCase().replaceAll(" ", "_"))) {
													if(argsline4.length != 1) {
														if(isInteger(argsline4[1])) {
															p.playSound(p.getLocation(), sound, 1, Integer.parseInt(argsline4[1]));
														}else {
															p.playSound(p.getLocation(), sound, 1, 2);
														}
													}else {
														p.playSound(p.getLocation(), sound, 1, 2);
													}
												}
											}
										}
									}
								}
									
							}
						}
					}				
				}
			}
		}
	}
	
	/**
	 * Only the first fall damage after a flagged launch is cancelled; players not in the list take
	 * fall damage normally.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onEntityDamage(EntityDamageEvent e) {
		if(e.getCause() == EntityDamageEvent.DamageCause.FALL) {
			if(e.getEntity() instanceof Player) {
				Player p = (Player)e.getEntity();
				if(noFallDamage.contains(p.getName())) {
					noFallDamage.remove(p.getName());
					e.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * With bp.create, the first line is set to the prefix's exact text so later case-insensitive
	 * checks see one form; without it the edit is cancelled. Messages are translated from '&'
	 * colour codes on each call.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onSignChange(SignChangeEvent e) {
		Player p = e.getPlayer();
		String Prefixe = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.PrefixChat"));
		String Creation = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Succesfully_created"));
		String PasPermission = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Not_permission"));
		if(e.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
			if(p.hasPermission("bp.create")) {
				e.setLine(0, plugin.getConfig().getString("Language.Sign_prefix"));
				p.sendMessage(Prefixe+" "+Creation);
			}else {
				e.setCancelled(true);
				p.sendMessage(Prefixe+" "+PasPermission);
			}
		}
	}
	
	/**
	 * Breaking a propulsion sign itself needs bp.destroy. Breaking a block a propulsion sign may
	 * rest on is refused in both branches, whether the player has bp.destroy or not.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onBlockBreak(BlockBreakEvent e) {
		String Prefixe = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.PrefixChat"));
		String Destruction = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Sign_destroyed"));
		String PasPermission = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Not_permission"));
		String PasCasserBloc = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Can_not_break_block"));
		Player p = e.getPlayer();
		if(e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.SIGN_POST || e.getBlock().getType() == Material.WALL_SIGN) {
			Sign sign = (Sign)e.getBlock().getState();
			String line1 = sign.getLine(0);
			if(line1.equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
				if(p.hasPermission("bp.destroy")) {
					p.sendMessage(Prefixe+" "+Destruction);
				}else {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasPermission);
				}
			}
		}
		// subtract with a negative offset adds, so these are the four horizontal neighbours and
		// the block above (LocY1 is one higher).
		Location LocX1 = e.getBlock().getLocation().subtract(1, 0, 0);
		Location LocX2 = e.getBlock().getLocation().subtract(-1, 0, 0);
		Location LocZ1 = e.getBlock().getLocation().subtract(0, 0, 1);
		Location LocZ2 = e.getBlock().getLocation().subtract(0, 0, -1);
		Location LocY1 = e.getBlock().getLocation().subtract(0, -1, 0);
		Material MatCoteX1 = LocX1.getBlock().getType();
		Material MatCoteX2 = LocX2.getBlock().getType();
		Material MatCoteZ1 = LocZ1.getBlock().getType();
		Material MatCoteZ2 = LocZ2.getBlock().getType();
		Material MatCoteY1 = LocY1.getBlock().getType();
		Sign sign;
		if(!p.hasPermission("bp.destroy")) {
			// Wall signs beside the broken block or standing signs on top of it may rest on it;
			// the side checks accept WALL_SIGN and SIGN, the top check SIGN_POST and SIGN.
			if(MatCoteX1 == Material.WALL_SIGN || MatCoteX1 == Material.SIGN) {
				sign = (Sign)LocX1.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteX2 == Material.WALL_SIGN || MatCoteX2 == Material.SIGN) {
				sign = (Sign)LocX2.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteZ1 == Material.WALL_SIGN || MatCoteZ1 == Material.SIGN) {
				sign = (Sign)LocZ1.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteZ2 == Material.WALL_SIGN || MatCoteZ2 == Material.SIGN) {
				sign = (Sign)LocZ2.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteY1 == Material.SIGN_POST || MatCoteY1 == Material.SIGN) {
				sign = (Sign)LocY1.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
		}else {
			if(MatCoteX1 == Material.WALL_SIGN || MatCoteX1 == Material.SIGN) {
				sign = (Sign)LocX1.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteX2 == Material.WALL_SIGN || MatCoteX2 == Material.SIGN) {
				sign = (Sign)LocX2.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteZ1 == Material.WALL_SIGN || MatCoteZ1 == Material.SIGN) {
				sign = (Sign)LocZ1.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteZ2 == Material.WALL_SIGN || MatCoteZ2 == Material.SIGN) {
				sign = (Sign)LocZ2.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
			if(MatCoteY1 == Material.SIGN_POST || MatCoteY1 == Material.SIGN) {
				sign = (Sign)LocY1.getBlock().getState();
				if(sign.getLine(0).equalsIgnoreCase(plugin.getConfig().getString("Language.Sign_prefix"))) {
					e.setCancelled(true);
					p.sendMessage(Prefixe+" "+PasCasserBloc);
				}
			}
		}
	}
	
	/**
	 * Handles /bp and /blockspropulsion before command dispatch and cancels the event so no other
	 * command runs; the only valid form has exactly one argument, "reload".
	 */
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String cmd = e.getMessage();
		String[] args = cmd.split(" ");
		String Prefixe = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.PrefixChat"));
		String WrongCommand = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Wrong_command"));
		String Reload = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Config_reload"));
		String PasPermission = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Language.Not_permission"));
		if(args[0].equalsIgnoreCase("/bp") || args[0].equalsIgnoreCase("/blockspropulsion")) {
			e.setCancelled(true);
			// A bare /bp and any form with extra arguments both get the wrong-command message.
			if(args.length == 1) {
				p.sendMessage(Prefixe+" "+WrongCommand);
			}else {
				if(args.length == 2) {
					if(args[1].equalsIgnoreCase("reload")) {
						if(p.hasPermission("bp.reload")) {
							// Reloading before saving keeps edits made to the file on disk; the
							// save then writes back the values just read.
							plugin.reloadConfig();
							plugin.saveConfig();
							p.sendMessage(Prefixe+" "+Reload);
						}else {
							p.sendMessage(Prefixe+" "+PasPermission);
						}
					}else {
						p.sendMessage(Prefixe+" "+WrongCommand);
					}
				}else {
					p.sendMessage(Prefixe+" "+WrongCommand);
				}
			}
		}
	}
	
	/**
	 * Splits "x,y" on the comma into a two-element list of horizontal multiplier and vertical
	 * speed, e.g. "1.5,0.8" gives [1.5, 0.8]. Input without a comma, or with non-numeric parts,
	 * gives [0.75, 0.75] as an empty line does.
	 */
	public List<Double> getDouble(String s) {
		String[] doubles = s.split(",");
		List<Double> doubleslist = new ArrayList<Double>();
		try {
			doubleslist.add(Double.parseDouble(doubles[0]));
			// Parts after the second, as in "1,2,3", are ignored.
			doubleslist.add(Double.parseDouble(doubles[1]));
		}catch(NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return Arrays.asList(0.75, 0.75);
		}
		return doubleslist;
	}
	
	/**
	 * Guards the pitch parse; decimals such as "1.5" count as non-integer, so they fall back to
	 * pitch 2.
	 */
	public boolean isInteger(String s) {
	    try {
	        Integer.parseInt(s);
	    } catch(NumberFormatException e) { 
	        return false; 
	    }
	    return true;
	}
}
