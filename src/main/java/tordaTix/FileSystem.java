package tordaTix;

import common.lqnModel.Model;

import java.io.IOException;

/** Opens, saves and solves the model file (skeleton, to be filled) */
class FileSystem {

	void solveModel(Model model, boolean analytic, String options, boolean wait) throws IOException {
	}
}
