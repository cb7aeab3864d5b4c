// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.block;

/**
 * A copy of a sign's lines; update writes them back to the block.
 */
public class Sign extends BlockState {
    private final Block block;
    private final String[] lines;

    Sign(Block block) {
        this.block = block;
        this.lines = block.lines.clone();
    }

    public String[] getLines() {
        return lines.clone();
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public boolean update(boolean force) {
        System.arraycopy(lines, 0, block.lines, 0, lines.length);
        return true;
    }
}
