package com.wordpress.dorneza.RandomTeleporter;

import com.wordpress.dorneza.RandomTeleporter.commands.AddCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.CombineCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.InviteCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.JoinCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.ListCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.ReloadCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.RemoveCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.TeleportCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.MainHelpCmd;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.SubHelpCmd;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLangUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil.Depth;
import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MCmdHandler implements CommandExecutor {
	
	/* Instance: */
	private Core core = Core.get();
	private PluginMeta data = PluginMeta.get();
	private DLogUtil log = DLogUtil.get();
	private DLangUtil lang = DLangUtil.get();
	private static MCmdHandler inst;
	
	public MCmdHandler() {
		inst = this;
	}
	
	public static MCmdHandler get() {
		if (inst == null) {
			new MCmdHandler();
		}
		return inst;
	}
	
	/* Local: */
	private final Map<String, Map<String, Command>> commands = new HashMap<String, Map<String, Command>>();
	private String lowerCaseName = core.getName().toLowerCase();
	
	/**
	 * Used to insert the commands into the handler.
	 */
	public void update() {
		
		/* Declare the cmd classes in this or another class / list: */
		List<Class<? extends Command>> cmds = new ArrayList<Class<? extends Command>>();
		
		/* Place all known classes here (in the cmds list): */
		cmds.add(AddCmd.class);
		cmds.add(CombineCmd.class);
		cmds.add(InviteCmd.class);
		cmds.add(JoinCmd.class);
		cmds.add(ListCmd.class);
		cmds.add(ReloadCmd.class);
		cmds.add(RemoveCmd.class);
		cmds.add(TeleportCmd.class);
		
		/* Filter all classes one-by-one through the following loop: */
		for (Class<? extends Command> clazz : cmds) {
			try {
				/* Initialize, check, etc of the class: */
				Command cmd = clazz.getDeclaredConstructor().newInstance();
				
				if (!cmd.isValid()) {
					log.l(ChatColor.DARK_RED + "Command " + ChatColor.YELLOW + clazz.getName() + ChatColor.DARK_RED + " is invalid!", Level.SEVERE, Depth.FEW);
					continue;
				}
				
				/* Initialize the parent map if not yet there: */
				String parent = cmd.getParent();
				if (commands.get(parent) == null) {
					commands.put(parent, new HashMap<String, Command>());
				}
				
				/* Register the command under its searching pattern: */
				commands.get(parent).put(cmd.getPattern(), cmd);
				log.l(ChatColor.DARK_GREEN + "Command " + ChatColor.YELLOW + cmd.getName() + ChatColor.DARK_GREEN + " from " + ChatColor.YELLOW + "/" + parent + ChatColor.DARK_GREEN + " loaded!", Level.INFO, Depth.MUCH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/* Schedule help sub and main commands: */
		ArrayList<String> parents = new ArrayList<String>(commands.keySet());
		
		if (!parents.contains(lowerCaseName)) {
			parents.add(lowerCaseName);
		}
		
		for (String parent : parents) {
			try {
				/* Initialize, check, etc of the class: */
				Command cmd;
				
				if (lowerCaseName.equals(parent)) {
					cmd = MainHelpCmd.class.newInstance();
					cmd.setParent(parent);
					
					if (commands.get(cmd.getParent()) == null) {
						commands.put(cmd.getParent(), new HashMap<String, Command>());
					}
					
					data.replace.put("[%mainhelp]", cmd.basicCmd());
				} else {
					cmd = SubHelpCmd.class.newInstance();
					cmd.setParent(parent);
				}
				
				commands.get(cmd.getParent()).put(cmd.getPattern(), cmd);
				log.l(ChatColor.DARK_GREEN + "Command " + ChatColor.YELLOW + cmd.getName() + ChatColor.DARK_GREEN + " from " + ChatColor.YELLOW + "/" + cmd.getParent() + ChatColor.DARK_GREEN + " loaded!", Level.INFO, Depth.MUCH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets a command from the global lists.
	 * 
	 * @param 	parent	The parent (main-command).
	 * @param 	key		The sub-command or sub-command pattern.
	 * 
	 * @return 			The found command. If none or more than one command is found, return null.
	 */
	public Command getCmd(String parent, String key) {
		List<Command> matches = new ArrayList<Command>();
		Map<String, Command> cmds = commands.get(parent);
		
		if (cmds != null && !cmds.isEmpty()) {
			for (String pattern : cmds.keySet()) {
				if (key.matches(pattern)) {
					matches.add(cmds.get(pattern));
				}
			}
			if (matches.size() == 1) {
				return matches.get(0);
			}
		}
		
		log.l(ChatColor.RED + "Command inconclusive: " + parent + " " + key + "!", Level.SEVERE, Depth.FEW);
		log.l(ChatColor.RED + matches.toString(), Level.SEVERE, Depth.FEW);
		
		return null;
	}
	
	/**
	 * This cmd lookup is specifically used to find a command based on a parent and key.
	 * 
	 * @param 	sender 	The command executer.
	 * @param 	parent 	The parent-command.
	 * @param 	key 	The sub-command or pattern.
	 * 
	 * @return 			The found command. If none or more than one command is found, return null.
	 */
	private Command getCmd(CommandSender sender, String parent, String key) {
		log.l(ChatColor.GOLD + "Looking up: " + ChatColor.YELLOW + parent + " " + key, Level.INFO, Depth.DEBUG);
		List<Command> matches = new ArrayList<Command>();
		Map<String, Command> cmds = commands.get(parent);
		
		if (cmds != null && !cmds.isEmpty()) {
			for (String pattern : cmds.keySet()) {
				if (key.matches(pattern)) {
					matches.add(cmds.get(pattern));
				}
			}
			if (matches.size() == 1) {
				return matches.get(0);
			}
		}
		
		if (matches.size() == 0) {
			data.replace.put("[%help]", data.replace.get("[%mainhelp]"));
			lang.sendMsg(sender, "cmdFailSytax", data.replace);
		} else {
			log.l(ChatColor.RED + "Command: " + ChatColor.YELLOW + parent + " " + key + ChatColor.RED + " caused an internal error! [Overlapping.Command.Pattern]", Level.SEVERE, Depth.FEW);
			log.l(ChatColor.RED + matches.toString(), Level.SEVERE, Depth.FEW);
			lang.sendMsg(sender, "cmdFailBroken", data.replace);
		}
		return null;
	}
	
	/**
	 * Gets a map of all the commands registered for this plugin.
	 * 
	 * @return	The map of all registered commands for this plugin.
	 */
	public Map<String, List<String>> getCmds() {
		Map<String, List<String>> cmdMap = new HashMap<String, List<String>>();
		for (String parent : commands.keySet()) {
			List<String> cmds = new ArrayList<String>();
			for (Command cmd : commands.get(parent).values()) {
				cmds.add(cmd.getName());
			}
			cmdMap.put(parent, cmds);
		}
		return cmdMap;
	}
	
	/**
	 * CommandExecutor for all commands of this plugin and their aliases.
	 */
	@Override
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command bcmd, String label, String[] args) {
		/* Prepare commonly used variables: */
		data.replace.put("[%player]", sender.getName());
		data.replace.put("[%cmd]", "/" + bcmd.getName() + " " + SMiscUtil.arrayToString(" ", args));
		
		/* Command-Logg */
		log.l(lang.replace(ChatColor.YELLOW + "[%player]" + ChatColor.GOLD + " used: " + ChatColor.YELLOW + "[%cmd]", data.replace), Level.INFO, Depth.EXTREME);
		
		/*
		 * Auto-detect pattern syntax:
		 */
		String cmdKey;
		if (args.length == 0) {
			cmdKey = "help";
		}
		else {
			cmdKey = args[0];
		}
		
		/* Trim Arguments: */
		args = SMiscUtil.trim(args, 1, 0);
		
		/* Get parent: */
		String parent = bcmd.getName();
		Set<String> parents = commands.keySet();
		
		if (!parents.contains(parent)) {
			List<String> aliases = core.getCommand(parent).getAliases();
			if (aliases != null && !aliases.isEmpty()) {
				for (String ali : aliases) {
					if (parents.contains(ali)) {
						parent = ali;
						break;
					}
				}
			}
		}
		
		Command cmd = getCmd(sender, parent, cmdKey);
		if (cmd == null) return true;
		
		/* Want help: */
		boolean isHelp;
		if (args.length > 0 && args[args.length - 1].matches("\\?|help") && !cmdKey.matches("\\?|help")) {
			isHelp = true;
			args = SMiscUtil.trim(args, 0, 1);
		} else {
			isHelp = false;
		}
		
		/* Execute or help: */
		if (isHelp) {
			cmd.help(sender, args);
		} else {
			if (sender.getName().equalsIgnoreCase(core.me) && data.config.getBoolean("debug", false)) {
				cmd.addBypass(sender);
			}
			
			cmd.execute(sender, args);
		}
		
		return true;
	}
}
