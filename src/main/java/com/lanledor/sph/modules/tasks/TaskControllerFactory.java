/*
 * Builds one task control from its JSON description: the integer under "e_type" picks the
 * controller class, and the new controller is given the same JSON to fill its binding data before
 * it is returned. Any exception along the way returns null rather than a partly built controller.
 */
package com.lanledor.sph.modules.tasks;

import com.lanledor.sph.Logger;
import com.lanledor.sph.modules.tasks.controllers.ITaskController;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType01Boolean;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType02BooleanPersistent;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType03Quality;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType04Text;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType05Integer;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType06Float;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType09BooleanYesNo;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType10Pace;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType11Select;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerType13Radio;

import org.json.JSONObject;

public class TaskControllerFactory
{
	public static ITaskController GetBinderDatafromJSON(JSONObject jsonBindingData)
	{
		ITaskController binder = null;
		try
		{
			int type = jsonBindingData.getInt("e_type");
			Logger.d("TYPE", "type: " + type);
			// Types 7, 8 and 9 all get the yes/no boolean controller. Values with no case, such as
			// 12, leave binder null.
			switch (type)
			{
				case 1:
					binder = new TaskControllerType01Boolean();
					break;
				case 2:
					binder = new TaskControllerType02BooleanPersistent();
					break;
				case 3:
					binder = new TaskControllerType03Quality();
					break;
				case 4:
					binder = new TaskControllerType04Text();
					break;
				case 5:
					binder = new TaskControllerType05Integer();
					break;
				case 6:
					binder = new TaskControllerType06Float();
					break;
				case 9:
					binder = new TaskControllerType09BooleanYesNo();
					break;
				case 7:
					binder = new TaskControllerType09BooleanYesNo();
					break;
				case 8:
					binder = new TaskControllerType09BooleanYesNo();
					break;
				case 13:
					binder = new TaskControllerType13Radio();
					break;
				case 10:
					binder = new TaskControllerType10Pace();
					break;
				case 11:
					binder = new TaskControllerType11Select();
					break;
			}
			// When no case matched, binder is still null, so this call throws and the catch below
			// makes the result null. A missing "e_type" ends the same way, because getInt throws
			// first.
			binder.SetJSONBingingData(jsonBindingData);
		} catch (Exception e)
		{
			binder = null;
		}
		return binder;
	}
}
