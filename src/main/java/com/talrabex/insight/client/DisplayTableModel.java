package com.talrabex.insight.client;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 *
 * The table model for the search and collection description displays.
 * 
 */
public class DisplayTableModel extends DefaultTableModel
{
	/** prevent cell editing by default. */
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}


	/** determine the class of the column to correctly adjust sizing. */
	public Class getColumnClass(int columnIndex)
	{
		Object tempObject = getValueAt(0, columnIndex);

		if(tempObject != null)
			return tempObject.getClass();

		else
			return (new String()).getClass();
	}


	/** adjust the size of the columns based on the header and the first row. */
    public void updateColumnSizes(JTable table)
    {
        Component tempComponent;

		int columnHeaderWidth = 0;
		int columnDataWidth = 0;

		TableColumn tempColumn;

		for(int x = 0; x < getColumnCount(); x++)
		{
			tempColumn = table.getColumnModel().getColumn(x);

			try
			{
				if(tempColumn.getHeaderRenderer() != null)
				{
					tempComponent =
						tempColumn.getHeaderRenderer().getTableCellRendererComponent(null, tempColumn.getHeaderValue(), false, false, 0, 0);

					columnHeaderWidth = tempComponent.getPreferredSize().width;
				}

				else
				{
					tempComponent =
						table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(null, tempColumn.getHeaderValue(), false, false, 0, 0);

					columnHeaderWidth = tempComponent.getPreferredSize().width;
				}
			}

			catch (NullPointerException e) {}

			columnHeaderWidth = columnHeaderWidth + 20;

			if(getRowCount() > 0)
			{
				tempComponent =
					table.getDefaultRenderer(getColumnClass(x)).getTableCellRendererComponent
					(table, getValueAt(0, x), false, false, 0, x);

				columnDataWidth = tempComponent.getPreferredSize().width + 20;
			}

			else
			{
				columnDataWidth = 20;
			}

			tempColumn.setPreferredWidth(Math.max(columnHeaderWidth, columnDataWidth));
		}
    }
}
